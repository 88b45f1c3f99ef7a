[{"res_str":"yes"}]
