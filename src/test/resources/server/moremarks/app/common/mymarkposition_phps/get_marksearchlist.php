{"lists":[{"its_title":"Fishing spots","its_desc":"By the lake","its_id":"m7"}],"infos":[{"title_show":"Found","res_str":"yes"}]}
