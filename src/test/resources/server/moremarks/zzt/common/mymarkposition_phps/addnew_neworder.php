[{"succeed":"1","list_id":"o21"}]
