{"lists":[{"its_title":"Family","its_id":"4","its_iconpicurl":""}],"infos":[{"title_show":"Types","res_str":"yes"}]}
