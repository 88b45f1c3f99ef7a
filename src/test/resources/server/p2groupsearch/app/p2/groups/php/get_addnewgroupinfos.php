[{"group_name":"Hikers","group_number":"800123","group_addname":"Ann","group_desc":"weekend walks","icon_picurl":"g.png","this_state":"yes"}]
