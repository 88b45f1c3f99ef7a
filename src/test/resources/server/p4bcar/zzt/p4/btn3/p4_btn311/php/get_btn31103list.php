{"lists":[{"this_sorticon":"a.png","this_sortname":"汽车用品","this_sid":"4","this_num":"1"}],"infos":[{"title_show":"目录","res_str":"yes"}]}
