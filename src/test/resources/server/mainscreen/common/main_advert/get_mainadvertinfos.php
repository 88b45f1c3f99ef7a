[{"res_str":"yes","advert_picurl":"","advert_type":"1","advert_id":"2"}]
