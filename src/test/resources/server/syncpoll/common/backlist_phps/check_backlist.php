[{"res_str":"no","blacklist_addreason":""}]
