{"lists":[{"this_sid":"5","this_sortname":"Puns","this_sorticon":"j.png"}],"infos":[{"title_show":"Jokes","res_str":"yes"}]}
