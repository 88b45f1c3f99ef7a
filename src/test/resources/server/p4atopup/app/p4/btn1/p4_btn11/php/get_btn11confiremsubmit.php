[{"succeed":"1","new_id":"77"}]
