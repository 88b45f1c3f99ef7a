{"lists":[{"this_sorticon":"a.png","this_sortname":"便利店","this_sid":"3","this_num":"1"}],"infos":[{"title_show":"连锁店","res_str":"yes"}]}
