{"lists":[{"this_sorticon":"a.png","this_sortname":"洗车店","this_sid":"2","this_num":"1"}],"infos":[{"title_show":"洗车","res_str":"yes"}]}
