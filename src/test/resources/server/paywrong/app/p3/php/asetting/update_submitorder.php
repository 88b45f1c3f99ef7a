[{"res_str":"wrong"}]
