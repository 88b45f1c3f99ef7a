[{"share_title":"聚会照","share_desc":"","share_jpg":"a.jpg","target_lng":"0","target_lat":"0","share_type":"picture","share_typestr":"图片","spid":"6","spuid":"8"}]
