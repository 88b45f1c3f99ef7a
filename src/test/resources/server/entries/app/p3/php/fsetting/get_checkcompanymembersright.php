[{"my_type":"companymember","my_position":"assistant"}]
