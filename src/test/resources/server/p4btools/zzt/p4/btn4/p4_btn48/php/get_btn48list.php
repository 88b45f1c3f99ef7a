{"lists":[{"website_icon":"a.png","website_address":"http://news.example/","website_name":"新闻网","wid":"1","website_desc":"每日新闻"}],"infos":[{"title_show":"网址导航","res_str":"yes"}]}
