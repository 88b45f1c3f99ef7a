{"lists":[{"this_pricestr":"10/month","this_sorticon":"","this_sortname":"Monthly","this_sid":"51"}],"infos":[{"title_show":"Parking","res_str":"yes"}]}
