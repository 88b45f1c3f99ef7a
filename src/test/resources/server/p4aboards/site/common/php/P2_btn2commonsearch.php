[{"list_id":"61","list_title":"Fresh apples","list_icon":"a.png","list_address":"9 Orchard Lane","list_addtime":"today","list_statestr":"on"}]
