{"ads":[{"zoneid":"12","type":"web","banner":"http://r.platform.adnet.example/cr/banner41.png","height":"50","clickurl":"http://r/ck.php?x__bannerid=9__"}]}
