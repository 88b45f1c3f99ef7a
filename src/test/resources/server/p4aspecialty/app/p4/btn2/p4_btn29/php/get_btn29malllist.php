{"lists":[{"specialty_title":"Duck","specialty_price":"40","specialty_jpg":"d.jpg","specialty_comment":"roast","sid":"17"}],"infos":[{"title_show":"Duck","res_str":"yes"}]}
