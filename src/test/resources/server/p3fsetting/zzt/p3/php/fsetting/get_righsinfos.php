[{"share_position":true,"share_electric":false,"share_signal":false,"screenlock_zzt":false,"zhiyou_open":true,"user_type":"common","zhiyou_qualification":"yes","freepublish_qualification":"no"}]
