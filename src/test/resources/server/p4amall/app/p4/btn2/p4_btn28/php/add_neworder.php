[{"res_str":"yes","list_id":"9001"}]
