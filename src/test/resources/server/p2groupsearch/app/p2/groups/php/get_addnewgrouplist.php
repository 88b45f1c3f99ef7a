[{"group_name":"Hikers","group_desc":"weekend walks","group_icon":"g.png","group_statestr":"可加入","group_state":"yes","gid":"g7"}]
