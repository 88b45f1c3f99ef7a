{"lists":[{"its_title":"Fishing spots","its_desc":"By the lake","its_id":"m7","mfid":"f3","editright":"yes"}],"infos":[{"title_show":"My marks","res_str":"yes"}]}
