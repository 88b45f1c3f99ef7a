{"lists":[{"this_sid":"7","this_sortname":"Clinics","this_sorticon":"i.png"}],"infos":[{"title_show":"Hospitals","res_str":"yes"}]}
