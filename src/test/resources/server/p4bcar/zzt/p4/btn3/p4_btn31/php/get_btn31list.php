{"lists":[{"this_sorticon":"a.png","this_sortname":"地下停车场","this_sid":"3","this_num":"2"}],"infos":[{"title_show":"停车场","res_str":"yes"}]}
