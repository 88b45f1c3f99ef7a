[{"succeed":"1","list_id":"88"}]
