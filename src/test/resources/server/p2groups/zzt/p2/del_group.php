[{"succeed":"1"}]
