{"lists":[{"this_sorticon":"h.png","this_sortname":"Ann","this_sid":"gm3","this_typeicon":"t.png","this_showstate":"yes"}],"infos":[{"title_show":"群成员","res_str":"yes"}]}
