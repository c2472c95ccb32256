<html><body><h1>Offer</h1><p>The advertiser's page.</p></body></html>
