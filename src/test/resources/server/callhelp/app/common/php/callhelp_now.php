[{"res_str":"yes","callhelp_num":"3"}]
