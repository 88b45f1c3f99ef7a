[{"result_str":"yes","cid":"m1"}]
