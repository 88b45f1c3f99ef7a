{"lists":[{"group_name":"Hikers","group_desc":"weekend walks","group_unread":"2","group_icon":"g.png","gid":"g7","member_position":"master"}],"infos":[{"title_show":"我的群组","res_str":"yes"}]}
