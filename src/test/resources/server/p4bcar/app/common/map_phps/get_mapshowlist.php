[{"maplist_id":"12","maplist_title":"东门停车场","maplist_address":"东路1号","maplist_distance":"300","maplist_lng":"116.4","maplist_lat":"39.9"}]
