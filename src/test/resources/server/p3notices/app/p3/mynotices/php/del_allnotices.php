[{"result_str":"yes"}]
