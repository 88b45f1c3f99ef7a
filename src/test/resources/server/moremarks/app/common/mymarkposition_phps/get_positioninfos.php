[{"goal_name":"North pier","goal_address":"Lake road 1","goal_lng":"116.1","goal_lat":"39.9"}]
