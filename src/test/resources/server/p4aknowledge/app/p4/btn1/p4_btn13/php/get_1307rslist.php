{"lists":[{"its_title":"The cat","its_id":"88"}],"infos":[{"title_show":"Puns","res_str":"yes"}]}
