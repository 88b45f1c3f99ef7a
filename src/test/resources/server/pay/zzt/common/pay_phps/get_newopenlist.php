{"lists":[{"this_sorticon":"","this_sortname":"Parking","this_sid":"5"},{"this_sorticon":"","this_sortname":"Car wash","this_sid":"6"}],"infos":[{"title_show":"Services","res_str":"yes"}]}
