[{"res_str":"yes","oid":"300"}]
