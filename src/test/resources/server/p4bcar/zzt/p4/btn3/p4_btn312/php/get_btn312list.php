{"lists":[{"this_sorticon":"a.png","this_sortname":"北京地铁","this_sid":"1","this_url":"sub/bj.jpg"}],"infos":[{"title_show":"地铁","res_str":"yes"}]}
