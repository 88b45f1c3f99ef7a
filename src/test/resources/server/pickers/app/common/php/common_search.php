[{"list_title":"Fix It","list_addtime":"","list_address":"Road 1","list_id":"31","list_icon":"","list_statestr":"open"}]
