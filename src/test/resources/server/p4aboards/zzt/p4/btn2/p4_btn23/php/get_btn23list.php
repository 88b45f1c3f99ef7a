{"lists":[{"this_sid":"3","this_sortname":"Fruit","this_sorticon":"f.png"}],"infos":[{"title_show":"Supply","res_str":"yes"}]}
