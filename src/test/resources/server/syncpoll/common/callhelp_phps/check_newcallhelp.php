[{"res_str":"yes","target_picurl":"","target_remarkname":"Anna","chid":"31"}]
