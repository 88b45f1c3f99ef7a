{"lists":[{"list_id":"1","list_title":"A"},{"list_id":"2","list_title":"B"}],"infos":[{"title_show":"Tables","res_str":"yes"}]}
