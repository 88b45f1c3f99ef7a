[{"screenlock_zzt":true,"screenlock_pwd":"0124","unlock_maxtesttimes":5,"passwordtest_times":1}]
