[{"res_str":"no","version_name":"","version_version":"","newversion_name":"","version_time":"","software_desc":"","version_developer":"","version_copyright":"","version_loadingurl":"","max_id":""}]
