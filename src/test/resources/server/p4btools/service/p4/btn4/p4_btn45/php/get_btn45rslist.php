{"lists":[{"facilitatephone_icon":"","facilitatephone_number":"120","facilitatephone_name":"急救中心","fpid":"1"}],"infos":[{"title_show":"急救","res_str":"yes"}]}
