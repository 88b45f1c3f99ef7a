{"lists":[{"this_sorticon":"a.png","this_sortname":"轮胎店","this_sid":"8","this_num":"1"}],"infos":[{"title_show":"汽车用品","res_str":"yes"}]}
