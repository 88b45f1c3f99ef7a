{"lists":[{"this_sorticon":"a.png","this_sortname":"急救","this_sid":"2","this_num":"1"}],"infos":[{"title_show":"便民电话","res_str":"yes"}]}
