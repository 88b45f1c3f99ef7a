{"lists":[],"infos":[{"res_str":"yes"}]}
