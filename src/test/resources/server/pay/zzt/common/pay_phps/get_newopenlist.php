{"lists":[{"this_sorticon":"","this_sortname":"Parking","this_sid":"5"}],"infos":[{"title_show":"Services","res_str":"yes"}]}
