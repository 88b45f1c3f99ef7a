[{"res_str":"yes","target_remarkname":"Bob","target_remark":"neighbour","showposition_rights":"true","headicon_picurl":"p2/h/bob.png","typeicon_url":"t.png","have_newnotice":"no"}]
