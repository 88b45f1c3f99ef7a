[{"subway_cityname":"北京地铁","subway_routepicture":"maker"}]
