{"lists":[{"ssq_id":"1","period_name":"2024001","ssq_opendate":"2024-01-02","red_number":"01 05 09 12 20 33","blue_number":"07","ssq_icon":"s.png"}],"infos":[{"res_str":"yes"}]}
