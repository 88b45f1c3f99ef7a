[{"my_type":"companymember","my_position":"topsales"}]
