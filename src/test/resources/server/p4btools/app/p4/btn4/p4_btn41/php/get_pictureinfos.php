[{"share_effectivesecond":"2","share_state":"effective","share_title":"聚会照","share_jpg":"a.jpg"}]
