[{"result_str":"yes","cid":"c77"}]
