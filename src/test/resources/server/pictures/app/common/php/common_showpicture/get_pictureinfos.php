[{"picture_title":"Sunset","picture_desc":"From the hill"}]
